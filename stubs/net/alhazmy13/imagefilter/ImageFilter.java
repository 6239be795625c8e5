package net.alhazmy13.imagefilter;

import android.graphics.Bitmap;

/**
 * Stand-in for the outside image filter library, which no registry here serves. Each filter does
 * a small pixel operation of its name on a copy of the picture; the source is left unchanged.
 */
public final class ImageFilter {

    public enum Filter {
        GRAY, GOTHAM, AVERAGE_BLUR, OIL, NEON, PIXELATE, TV, INVERT, BLOCK, OLD, SHARPEN, LIGHT,
        LOMO, HDR, GAUSSIAN_BLUR, SOFT_GLOW, SKETCH, MOTION_BLUR
    }

    private interface Weight {
        double at(int dx, int dy);
    }

    /**
     * Params: AVERAGE_BLUR radius; OIL radius; NEON red, green, blue; PIXELATE block size; LIGHT
     * centre x, y and radius; LOMO radius; GAUSSIAN_BLUR sigma; SOFT_GLOW strength; MOTION_BLUR
     * length and vertical step per pixel.
     */
    public static Bitmap applyFilter(Bitmap source, Filter filter, Object... params) {
        int w = source.getWidth(), h = source.getHeight();
        int[] in = new int[w * h], out = new int[w * h];
        source.getPixels(in, 0, w, 0, 0, w, h);
        double cx = w / 2.0, cy = h / 2.0, radius = Math.min(cx, cy);
        if (filter == Filter.LIGHT) {
            cx = number(params, 0);
            cy = number(params, 1);
            radius = number(params, 2);
        } else if (filter == Filter.LOMO) {
            radius = number(params, 0);
        }
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                double[] p = rgb(in[y * w + x]);
                double l = luma(p), d = Math.hypot(x - cx, y - cy);
                switch (filter) {
                    case GRAY: p = new double[]{l, l, l}; break;
                    case GOTHAM: l = (l - 128) * 1.4 + 128; p = new double[]{l * .9, l * .95, l * 1.1 + 15}; break;
                    case AVERAGE_BLUR: p = convolve(in, w, h, x, y, (int) number(params, 0), (dx, dy) -> 1); break;
                    case OIL: p = oil(in, w, h, x, y, (int) number(params, 0)); break;
                    case NEON:
                        double e = Math.min(1, 4 * Math.abs(l - luma(convolve(in, w, h, x, y, 1, (dx, dy) -> 1))) / 255);
                        p = new double[]{number(params, 0) * e, number(params, 1) * e, number(params, 2) * e};
                        break;
                    case PIXELATE:
                        int s = (int) number(params, 0);
                        p = rgb(in[y / s * s * w + x / s * s]);
                        break;
                    case TV: if (y % 3 == 0) p = scale(p, .5); break;
                    case INVERT: p = new double[]{255 - p[0], 255 - p[1], 255 - p[2]}; break;
                    case BLOCK: l = l < 128 ? 0 : 255; p = new double[]{l, l, l}; break;
                    case OLD:
                        p = new double[]{.393 * p[0] + .769 * p[1] + .189 * p[2],
                                .349 * p[0] + .686 * p[1] + .168 * p[2], .272 * p[0] + .534 * p[1] + .131 * p[2]};
                        break;
                    case SHARPEN:
                        p = convolve(in, w, h, x, y, 1, (dx, dy) -> dx == 0 && dy == 0 ? 5 : dx == 0 || dy == 0 ? -1 : 0);
                        break;
                    case LIGHT: if (d < radius) p = add(p, 1, rgbOf(150 * (1 - d / radius))); break;
                    case LOMO: if (d > radius) p = scale(p, Math.max(0, 1 - (d - radius) / radius)); break;
                    case HDR: p = add(scale(p, 2), -1, convolve(in, w, h, x, y, 3, (dx, dy) -> 1)); break;
                    case GAUSSIAN_BLUR: p = gaussian(in, w, h, x, y, number(params, 0)); break;
                    case SOFT_GLOW:
                        double[] glow = gaussian(in, w, h, x, y, 2);
                        for (int i = 0; i < 3; i++) p[i] += glow[i] * number(params, 0) * (1 - p[i] / 255);
                        break;
                    case SKETCH:
                        l = Math.min(255, l * 255 / Math.max(1, luma(gaussian(in, w, h, x, y, 2))));
                        p = new double[]{l, l, l};
                        break;
                    case MOTION_BLUR:
                        int step = (int) number(params, 1);
                        p = convolve(in, w, h, x, y, (int) number(params, 0) / 2, (dx, dy) -> dy == dx * step ? 1 : 0);
                        break;
                }
                out[y * w + x] = (in[y * w + x] & 0xff000000) | channel(p[0]) << 16 | channel(p[1]) << 8 | channel(p[2]);
            }
        }
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
    }

    private static double number(Object[] params, int i) {
        return ((Number) params[i]).doubleValue();
    }

    private static double[] rgb(int color) {
        return new double[]{color >> 16 & 0xff, color >> 8 & 0xff, color & 0xff};
    }

    private static double[] rgbOf(double value) {
        return new double[]{value, value, value};
    }

    private static double luma(double[] p) {
        return .299 * p[0] + .587 * p[1] + .114 * p[2];
    }

    private static double[] scale(double[] p, double factor) {
        return add(rgbOf(0), factor, p);
    }

    private static double[] add(double[] p, double factor, double[] q) {
        return new double[]{p[0] + factor * q[0], p[1] + factor * q[1], p[2] + factor * q[2]};
    }

    private static int channel(double value) {
        return (int) Math.max(0, Math.min(255, Math.round(value)));
    }

    /** The weighted mean of the pixels within radius of (x, y); the edges are repeated. */
    private static double[] convolve(int[] in, int w, int h, int x, int y, int radius, Weight weight) {
        double[] sum = new double[3];
        double total = 0;
        for (int dy = -radius; dy <= radius; dy++) {
            for (int dx = -radius; dx <= radius; dx++) {
                double k = weight.at(dx, dy);
                if (k == 0) continue;
                int c = in[Math.max(0, Math.min(h - 1, y + dy)) * w + Math.max(0, Math.min(w - 1, x + dx))];
                sum[0] += k * (c >> 16 & 0xff);
                sum[1] += k * (c >> 8 & 0xff);
                sum[2] += k * (c & 0xff);
                total += k;
            }
        }
        return scale(sum, 1 / total);
    }

    private static double[] gaussian(int[] in, int w, int h, int x, int y, double sigma) {
        return convolve(in, w, h, x, y, (int) Math.ceil(2 * sigma), (dx, dy) -> Math.exp(-(dx * dx + dy * dy) / (2 * sigma * sigma)));
    }

    /** The mean colour of the most frequent of 20 brightness levels within radius. */
    private static double[] oil(int[] in, int w, int h, int x, int y, int radius) {
        int[] count = new int[20];
        double[][] sums = new double[20][3];
        int best = 0;
        for (int yy = Math.max(0, y - radius); yy <= Math.min(h - 1, y + radius); yy++) {
            for (int xx = Math.max(0, x - radius); xx <= Math.min(w - 1, x + radius); xx++) {
                double[] p = rgb(in[yy * w + xx]);
                int level = (int) (luma(p) * 19 / 255);
                sums[level] = add(sums[level], 1, p);
                if (++count[level] > count[best]) best = level;
            }
        }
        return scale(sums[best], 1.0 / count[best]);
    }
}
