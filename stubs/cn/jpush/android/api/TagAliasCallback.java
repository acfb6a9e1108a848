package cn.jpush.android.api;

import java.util.Set;

/** Stand-in for the push SDK's alias/tag callback: code 0 is success; alias and tags as now set. */
public interface TagAliasCallback {
	void gotResult(int code, String alias, Set<String> tags);
}
