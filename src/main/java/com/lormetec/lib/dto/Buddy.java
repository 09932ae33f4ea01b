package com.lormetec.lib.dto;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A buddy kept on the device with the head-to-head score against him. Lists of buddies are kept
 * sorted with the highest score first.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Buddy implements Comparable<Buddy> {

    public String id;
    public String name;
    public Long score = 0L;

    public Buddy() {

    }

    public Buddy(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @Override
    public int compareTo(Buddy another) {
        return another.score.compareTo(score);
    }

}
