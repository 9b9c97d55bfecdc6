// Stand-in for XBanner's Transformer: the page-change animation; the stand-in has only the default slide.
package com.stx.xhb.xbanner.transformers;

public enum Transformer {
    Default
}
