// Stand-in for the Facebook Android SDK's com.facebook.model.GraphUser (sign-in service, not served
// by any registry): one user from a graph answer.
package com.facebook.model;

public class GraphUser {

	private final String id;
	private final String name;

	public GraphUser(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
