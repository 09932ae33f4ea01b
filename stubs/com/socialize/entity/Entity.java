package com.socialize.entity;

/**
 * A stand-in for the Socialize SDK's Entity (the thing that is shared or commented on), which no
 * registry serves: its key and display name.
 */
public class Entity {

	private final String key;
	private final String name;

	private Entity(String key, String name) {
		this.key = key;
		this.name = name;
	}

	public static Entity newInstance(String key, String name) {
		return new Entity(key, name);
	}
}
