// Stand-in for AgentWeb (JitPack only): the hook that may veto a permission request; none is set here.
package com.just.agentweb;

public interface PermissionInterceptor {
}
