/*
 * Hands IFImageFilter a fixed fragment shader built on HEADER's helpers.
 */
package jad.jp.co.cyberagent.android.gpuimage.sample.filter;

import android.content.Context;

/**
 * Amaro: brighter and airy, extra colour, cool lift in the shadows, light vignette.
 */
public class IFAmaroFilter extends IFImageFilter {

    /**
     * Grey 0.5 is boosted to 0.55 and then flattened back to 0.545. The shadow tint, weighted by 1
     * - luma, adds about (0, 0.009, 0.027), and the 0.25 vignette leaves the corners at 0.75
     * strength.
     */
    private static final String SHADER = HEADER +
            "void main() {\n" +
            "    vec4 tex = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec3 c = tex.rgb;\n" +
            "    c = sat(contrast(c * 1.1, 0.9), 1.3);\n" +
            "    c += vec3(0.0, 0.02, 0.06) * (1.0 - luma(c));\n" +
            "    c *= vignette(textureCoordinate, 0.25);\n" +
            "    gl_FragColor = vec4(clamp(c, 0.0, 1.0), tex.a);\n" +
            "}";

    public IFAmaroFilter(Context context) {
        super(context, SHADER);
    }
}
