package cn.sharesdk.framework;

/** Stand-in for the sharing SDK's platform: only its name, which names its icon and label resources. */
public class Platform {
	private final String name;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
