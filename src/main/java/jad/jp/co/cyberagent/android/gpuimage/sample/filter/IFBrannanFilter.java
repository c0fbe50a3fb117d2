/*
 * Builds a fixed fragment shader on top of HEADER and passes it up to IFImageFilter.
 */
package jad.jp.co.cyberagent.android.gpuimage.sample.filter;

import android.content.Context;

/**
 * Brannan: high contrast, muted colour, metallic yellow-green tint.
 */
public class IFBrannanFilter extends IFImageFilter {

    /**
     * Saturation drops to 0.6 before contrast 1.35, so the stretch works on muted colour. A value
     * of 0.8 becomes 0.905, and grey 0.5 ends at (0.555, 0.55, 0.425) after the tint.
     */
    private static final String SHADER = HEADER +
            "void main() {\n" +
            "    vec4 tex = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec3 c = tex.rgb;\n" +
            "    c = contrast(sat(c, 0.6), 1.35);\n" +
            "    c = c * vec3(1.05, 1.04, 0.85) + vec3(0.03, 0.03, 0.0);\n" +
            "    gl_FragColor = vec4(clamp(c, 0.0, 1.0), tex.a);\n" +
            "}";

    public IFBrannanFilter(Context context) {
        super(context, SHADER);
    }
}
