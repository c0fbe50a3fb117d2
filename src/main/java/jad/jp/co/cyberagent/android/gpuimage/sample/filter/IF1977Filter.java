/*
 * Pairs the shared HEADER helpers with its own main() as the fragment shader for IFImageFilter.
 */
package jad.jp.co.cyberagent.android.gpuimage.sample.filter;

import android.content.Context;

/**
 * Rosy, lifted 1977 look: a little more contrast and colour with a pink lift.
 */
public class IF1977Filter extends IFImageFilter {

    /**
     * Contrast 1.1 and then saturation 1.2 leave mid grey 0.5 unchanged. The scale and lift then
     * turn it into (0.625, 0.505, 0.555) before the clamp, and alpha passes through.
     */
    private static final String SHADER = HEADER +
            "void main() {\n" +
            "    vec4 tex = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec3 c = tex.rgb;\n" +
            "    c = sat(contrast(c, 1.1), 1.2);\n" +
            "    c = c * vec3(1.05, 0.93, 0.97) + vec3(0.10, 0.04, 0.07);\n" +
            "    gl_FragColor = vec4(clamp(c, 0.0, 1.0), tex.a);\n" +
            "}";

    public IF1977Filter(Context context) {
        super(context, SHADER);
    }
}
