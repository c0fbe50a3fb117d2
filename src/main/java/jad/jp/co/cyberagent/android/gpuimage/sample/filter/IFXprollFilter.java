/*
 * Passes IFImageFilter a fixed HEADER-based fragment shader.
 */
package jad.jp.co.cyberagent.android.gpuimage.sample.filter;

import android.content.Context;

/**
 * X-Pro II: cross-processed, contrasty, yellow highlights and blue shadows, vignette.
 */
public class IFXprollFilter extends IFImageFilter {

    /**
     * After contrast 1.3, only red goes through smoothstep, which also clamps it to 0..1, and blue
     * is squeezed toward the middle. Grey 0.5 ends near (0.526, 0.526, 0.466) after the tint and
     * saturation 1.2, and the vignette leaves 0.4 in the corners.
     */
    private static final String SHADER = HEADER +
            "void main() {\n" +
            "    vec4 tex = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec3 c = tex.rgb;\n" +
            "    c = contrast(c, 1.3);\n" +
            "    c.r = smoothstep(0.0, 1.0, c.r);\n" +
            "    c.b = c.b * 0.7 + 0.15;\n" +
            "    c = sat(c * vec3(1.05, 1.05, 0.95), 1.2);\n" +
            "    c *= vignette(textureCoordinate, 0.6);\n" +
            "    gl_FragColor = vec4(clamp(c, 0.0, 1.0), tex.a);\n" +
            "}";

    public IFXprollFilter(Context context) {
        super(context, SHADER);
    }
}
