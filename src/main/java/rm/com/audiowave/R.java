package rm.com.audiowave;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int animateExpansion = 0x7f03002a;
        public static final int chunkHeight = 0x7f03005c;
        public static final int chunkRadius = 0x7f03005d;
        public static final int chunkSpacing = 0x7f03005e;
        public static final int chunkWidth = 0x7f03005f;
        public static final int minChunkHeight = 0x7f03015e;
        public static final int progress = 0x7f030177;
        public static final int touchable = 0x7f0301e2;
        public static final int waveColor = 0x7f0301f0;

        private attr() {
        }
    }

    public static final class styleable {
        public static final int AudioWaveView_animateExpansion = 0;
        public static final int AudioWaveView_chunkHeight = 1;
        public static final int AudioWaveView_chunkRadius = 2;
        public static final int AudioWaveView_chunkSpacing = 3;
        public static final int AudioWaveView_chunkWidth = 4;
        public static final int AudioWaveView_minChunkHeight = 5;
        public static final int AudioWaveView_progress = 6;
        public static final int AudioWaveView_touchable = 7;
        public static final int AudioWaveView_waveColor = 8;
        /**
         * Attributes that can be used with a AudioWaveView.
         *
         * @see #AudioWaveView_animateExpansion
         * @see #AudioWaveView_chunkHeight
         * @see #AudioWaveView_chunkRadius
         * @see #AudioWaveView_chunkSpacing
         * @see #AudioWaveView_chunkWidth
         * @see #AudioWaveView_minChunkHeight
         * @see #AudioWaveView_progress
         * @see #AudioWaveView_touchable
         * @see #AudioWaveView_waveColor
         */
        public static final int[] AudioWaveView = {
                0x7f03002a, 0x7f03005c, 0x7f03005d, 0x7f03005e,
                0x7f03005f, 0x7f03015e, 0x7f030177, 0x7f0301e2,
                0x7f0301f0
        };

        private styleable() {
        }
    }
}
