/*
 * Stand-in for Tinker (com.tencent.tinker), which no registry serves.
 * A way of applying a patch; none is applied here.
 */
package com.tencent.tinker.lib.patch;

public abstract class AbstractPatch {
}
