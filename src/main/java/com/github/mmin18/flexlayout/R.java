package com.github.mmin18.flexlayout;

public final class R {

    public static final class attr {

        public static final int layout_bottom = 0x7f010060;

        public static final int layout_centerX = 0x7f010061;

        public static final int layout_centerY = 0x7f010062;

        public static final int layout_height = 0x7f010064;

        public static final int layout_left = 0x7f01005d;

        public static final int layout_right = 0x7f01005e;

        public static final int layout_top = 0x7f01005f;

        public static final int layout_width = 0x7f010063;

    }

    public static final class styleable {

        public static final int[] FlexLayout_Layout = { 0x7f01005d, 0x7f01005e,
                0x7f01005f, 0x7f010060, 0x7f010061, 0x7f010062, 0x7f010063,
                0x7f010064 };

        public static final int FlexLayout_Layout_layout_bottom = 3;

        public static final int FlexLayout_Layout_layout_centerX = 4;

        public static final int FlexLayout_Layout_layout_centerY = 5;

        public static final int FlexLayout_Layout_layout_height = 7;

        public static final int FlexLayout_Layout_layout_left = 0;

        public static final int FlexLayout_Layout_layout_right = 1;

        public static final int FlexLayout_Layout_layout_top = 2;

        public static final int FlexLayout_Layout_layout_width = 6;

    }
}
