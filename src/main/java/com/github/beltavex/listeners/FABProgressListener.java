package com.github.beltavex.c;

/**
 * Listener of FABProgressCircle: a() is called when the final animation (started by f()) ends.
 */
public interface a {
    void a();
}
