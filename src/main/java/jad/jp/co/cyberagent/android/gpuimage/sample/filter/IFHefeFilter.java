/*
 * Provides IFImageFilter with a fixed HEADER-based fragment shader.
 */
package jad.jp.co.cyberagent.android.gpuimage.sample.filter;

import android.content.Context;

/**
 * Hefe: high contrast, rich warm colour, vignette.
 */
public class IFHefeFilter extends IFImageFilter {

    /**
     * Contrast 1.3, saturation 1.3 and a warm multiply turn grey 0.5 into (0.54, 0.5, 0.44) and
     * stretch 0.8 to 0.89 before the tint. The 0.5 vignette halves the corners.
     */
    private static final String SHADER = HEADER +
            "void main() {\n" +
            "    vec4 tex = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec3 c = tex.rgb;\n" +
            "    c = sat(contrast(c, 1.3), 1.3) * vec3(1.08, 1.0, 0.88);\n" +
            "    c *= vignette(textureCoordinate, 0.5);\n" +
            "    gl_FragColor = vec4(clamp(c, 0.0, 1.0), tex.a);\n" +
            "}";

    public IFHefeFilter(Context context) {
        super(context, SHADER);
    }
}
