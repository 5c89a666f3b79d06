/*
 * A single release method for objects that own resources to free.
 */
package app.common;

/** Holds resources that are given back when it is released. */
public interface Releasable
{
    void release();
}
