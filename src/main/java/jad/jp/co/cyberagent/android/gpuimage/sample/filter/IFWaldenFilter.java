/*
 * Supplies IFImageFilter with a fixed fragment shader using HEADER.
 */
package jad.jp.co.cyberagent.android.gpuimage.sample.filter;

import android.content.Context;

/**
 * Walden: washed-out yellow with bluish shadows.
 */
public class IFWaldenFilter extends IFImageFilter {

    /**
     * The second step's luma is taken from the already faded colour. Black fades to (0.1, 0.1,
     * 0.05) and ends near (0.105, 0.105, 0.133), while white ends near (0.998, 0.998, 0.771).
     */
    private static final String SHADER = HEADER +
            "void main() {\n" +
            "    vec4 tex = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec3 c = tex.rgb;\n" +
            "    c = c * 0.85 + vec3(0.10, 0.10, 0.05);\n" +
            "    c = c * vec3(1.05, 1.05, 0.85) + vec3(0.0, 0.0, 0.10) * (1.0 - luma(c));\n" +
            "    gl_FragColor = vec4(clamp(c, 0.0, 1.0), tex.a);\n" +
            "}";

    public IFWaldenFilter(Context context) {
        super(context, SHADER);
    }
}
