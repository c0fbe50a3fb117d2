/*
 * Supplies IFImageFilter with a fixed fragment shader built on HEADER.
 */
package jad.jp.co.cyberagent.android.gpuimage.sample.filter;

import android.content.Context;

/**
 * Sutro: dark, muted purple-brown, heavy vignette.
 */
public class IFSutroFilter extends IFImageFilter {

    /**
     * Saturation is halved before contrast 1.2. The tint and the 0.9 factor darken grey 0.5 to
     * (0.4275, 0.3825, 0.4275), and the 0.8 vignette leaves just 0.2 in the corners.
     */
    private static final String SHADER = HEADER +
            "void main() {\n" +
            "    vec4 tex = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec3 c = tex.rgb;\n" +
            "    c = contrast(sat(c, 0.5), 1.2) * vec3(0.95, 0.85, 0.95) * 0.9;\n" +
            "    c *= vignette(textureCoordinate, 0.8);\n" +
            "    gl_FragColor = vec4(clamp(c, 0.0, 1.0), tex.a);\n" +
            "}";

    public IFSutroFilter(Context context) {
        super(context, SHADER);
    }
}
