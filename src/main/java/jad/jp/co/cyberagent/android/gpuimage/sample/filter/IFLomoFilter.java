/*
 * Hands IFImageFilter a fixed fragment shader using HEADER's helpers.
 */
package jad.jp.co.cyberagent.android.gpuimage.sample.filter;

import android.content.Context;

/**
 * Lomo: saturated, punchy contrast, strong dark corners.
 */
public class IFLomoFilter extends IFImageFilter {

    /**
     * Contrast 1.4 stretches 0.8 to 0.92 before saturation 1.5. Grey 0.5 becomes (0.5, 0.515,
     * 0.46), and the 0.9 vignette leaves only 0.1 of the value in the corners.
     */
    private static final String SHADER = HEADER +
            "void main() {\n" +
            "    vec4 tex = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec3 c = tex.rgb;\n" +
            "    c = sat(contrast(c, 1.4), 1.5) * vec3(1.0, 1.03, 0.92);\n" +
            "    c *= vignette(textureCoordinate, 0.9);\n" +
            "    gl_FragColor = vec4(clamp(c, 0.0, 1.0), tex.a);\n" +
            "}";

    public IFLomoFilter(Context context) {
        super(context, SHADER);
    }
}
