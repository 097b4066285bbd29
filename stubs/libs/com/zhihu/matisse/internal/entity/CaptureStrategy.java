// Stand-in for CaptureStrategy (com.zhihu.matisse.internal.entity): where a camera capture would be
// stored (public or private, FileProvider authority). Kept: the stand-in's picker does not capture.
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {
    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
