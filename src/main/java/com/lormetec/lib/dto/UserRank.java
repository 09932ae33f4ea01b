/*
 * Rank pair that stays at relative 1.0 and absolute 1000 until set; unknown JSON properties are
 * ignored on read.
 */
package com.lormetec.lib.dto;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserRank {

    public Double relativeRank = 1.0;
    public Integer absoluteRank = 1000;

    public UserRank() {

    }
}
