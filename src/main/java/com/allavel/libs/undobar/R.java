package com.allavel.libs.undobar;

public final class R {
    public static final class color {
        public static final int button_background = 2131492891;
        public static final int button_background_pressed = 2131492892;
        public static final int button_text = 2131492895;
        public static final int divider = 2131492946;
        public static final int message_text = 2131492968;
    }

    public static final class drawable {
        public static final int background_left = 2130837569;
        public static final int background_right = 2130837570;
        public static final int button = 2130837574;
        public static final int button_background = 2130837788;
        public static final int button_focused = 2130837575;
        public static final int button_pressed = 2130837576;
        public static final int button_wrapper_background = 2130837789;
        public static final int ic_undo = 2130837728;
        public static final int message_background = 2130837790;
        public static final int root_background = 2130837791;
        public static final int toast_frame = 2130837776;
    }

    public static final class dimen {
        public static final int button_corner_radius = 2131230797;
        public static final int button_drawable_padding = 2131230798;
        public static final int divider_margin = 2131230836;
        public static final int undo_bar_height = 2131230744;
        public static final int undo_bar_max_width = 2131230862;
        public static final int undo_bar_outer_margin = 2131230863;
        public static final int undo_bar_padding = 2131230864;
    }

    public static final class id {
        public static final int button = 2131558504;
        public static final int message = 2131558868;
        public static final int undoBar = 2131558867;
    }

    public static final class layout {
        public static final int undo_bar = 2130968762;
    }

    public static final class string {
        public static final int undo = 2131165237;
    }

    public static final class style {
        public static final int Button = 2131296422;
        public static final int ButtonWrapper = 2131296423;
        public static final int Divider = 2131296428;
        public static final int Message = 2131296429;
        public static final int Root = 2131296449;
    }
}
