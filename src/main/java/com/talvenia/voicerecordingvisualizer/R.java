package com.talvenia.voicerecordingvisualizer;

public final class R {
    private R() {
    }

    public static final class anim {
        private anim() {
        }

        public static final int anim_wave = 2130771978;
    }

    public static final class attr {
        private attr() {
        }

        public static final int numColumns = 2130903395;
        public static final int renderColor = 2130903425;
        public static final int renderRange = 2130903426;
        public static final int renderType = 2130903427;
    }

    public static final class dimen {
        private dimen() {
        }

        /** Large spacing */
        public static final int spacing_large = 2131099801;
        /** Medium-sized spacing */
        public static final int spacing_medium = 2131099802;
        /** Small spacing */
        public static final int spacing_small = 2131099803;
        /** Extra large spacing */
        public static final int spacing_xlarge = 2131099804;
        /** Extra small spacing */
        public static final int spacing_xsmall = 2131099805;
    }

    public static final class id {
        private id() {
        }

        public static final int bar = 2131230829;
        public static final int both = 2131230834;
        public static final int bottom = 2131230835;
        public static final int fade = 2131230986;
        public static final int pixel = 2131231128;
        public static final int top = 2131231295;
    }

    public static final class styleable {
        private styleable() {
        }

        /**
         * Attributes of the visualizer view.
         * @see #visualizerView_numColumns
         * @see #visualizerView_renderColor
         * @see #visualizerView_renderRange
         * @see #visualizerView_renderType
         */
        public static final int[] visualizerView = {
            0x7f030163, 0x7f030181, 0x7f030182, 0x7f030183
        };
        /**
         * <p>This symbol is the offset where the {@link com.talvenia.voicerecordingvisualizer.R.attr#numColumns}
         * attribute's value can be found in the {@link #visualizerView} array.
         */
        public static final int visualizerView_numColumns = 0;
        /**
         * <p>This symbol is the offset where the {@link com.talvenia.voicerecordingvisualizer.R.attr#renderColor}
         * attribute's value can be found in the {@link #visualizerView} array.
         */
        public static final int visualizerView_renderColor = 1;
        /**
         * <p>This symbol is the offset where the {@link com.talvenia.voicerecordingvisualizer.R.attr#renderRange}
         * attribute's value can be found in the {@link #visualizerView} array.
         */
        public static final int visualizerView_renderRange = 2;
        /**
         * <p>This symbol is the offset where the {@link com.talvenia.voicerecordingvisualizer.R.attr#renderType}
         * attribute's value can be found in the {@link #visualizerView} array.
         */
        public static final int visualizerView_renderType = 3;
    }
}
