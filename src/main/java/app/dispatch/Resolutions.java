/*
 * Groups the named resolutions, each a frame height paired with a pixel count, together with two
 * stateless singletons, high and low, that share the Resolutions type.
 */
package app.dispatch;

public interface Resolutions {

    enum Resolution implements Resolutions {

        VGA240(240, 1024000),
        VGA360(360, 1228800),
        VGA480(480, 2048000),
        QHD540(540, 2457600),
        HD(720, 3686400),
        FHD(1080, 5939200),
        QHD(1440, 10485760),
        UHD(2160, 20971520);

        /**
         * Height in pixels, rising from 240 to 2160 in declaration order; pixelCount also rises
         * with each entry.
         */
        public final int height;
        public final int pixelCount;

        Resolution(int height, int pixelCount) {
            this.height = height;
            this.pixelCount = pixelCount;
        }
    }

    /**
     * Has no fields, so callers can tell it apart only by its identity.
     */
    final class ResolutionSetHigh implements Resolutions {
        public static final ResolutionSetHigh instance = new ResolutionSetHigh();
    }

    final class ResolutionSetLow implements Resolutions {
        public static final ResolutionSetLow instance = new ResolutionSetLow();
    }

}
