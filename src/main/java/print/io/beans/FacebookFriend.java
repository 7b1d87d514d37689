package print.io.beans;

/**
 * A Facebook friend whose albums can be browsed.
 */
public class FacebookFriend {

	private String name;
	private String friendId;

	/**
	 * Stored as passed. Nothing here checks for null.
	 */
	public FacebookFriend(String name, String friendId) {
		this.name = name;
		this.friendId = friendId;
	}

	public String getName() {
		return name;
	}

	public String getFriendId() {
		return friendId;
	}
}
