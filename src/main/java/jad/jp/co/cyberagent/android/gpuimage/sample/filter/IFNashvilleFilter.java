/*
 * Supplies IFImageFilter with a fixed fragment shader on HEADER.
 */
package jad.jp.co.cyberagent.android.gpuimage.sample.filter;

import android.content.Context;

/**
 * Nashville: peach highlights, lavender shadows.
 */
public class IFNashvilleFilter extends IFImageFilter {

    /**
     * l is the input's luma, taken before contrast, and it weights the lavender lift, so black
     * gets the most. Black becomes (0, 0, 0.07) after clamping, and grey 0.5 becomes (0.575, 0.5,
     * 0.475).
     */
    private static final String SHADER = HEADER +
            "void main() {\n" +
            "    vec4 tex = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec3 c = tex.rgb;\n" +
            "    float l = luma(c);\n" +
            "    c = contrast(c, 1.2) * vec3(1.10, 0.95, 0.80) + vec3(0.05, 0.05, 0.15) * (1.0 - l);\n" +
            "    gl_FragColor = vec4(clamp(c, 0.0, 1.0), tex.a);\n" +
            "}";

    public IFNashvilleFilter(Context context) {
        super(context, SHADER);
    }
}
