/*
 * Supplies IFImageFilter with a fixed HEADER-based fragment shader.
 */
package jad.jp.co.cyberagent.android.gpuimage.sample.filter;

import android.content.Context;

/**
 * Inkwell: black and white with a gentle S-curve.
 */
public class IFInkwellFilter extends IFImageFilter {

    /**
     * All three channels get the same value, so colour is dropped. Luma 0.25 becomes 0.4 * 0.25 +
     * 0.6 * 0.156 = 0.194, 0.75 becomes 0.806, and 0.5 stays put.
     */
    private static final String SHADER = HEADER +
            "void main() {\n" +
            "    vec4 tex = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec3 c = tex.rgb;\n" +
            "    float l = luma(c);\n" +
            "    c = vec3(mix(l, smoothstep(0.0, 1.0, l), 0.6));\n" +
            "    gl_FragColor = vec4(clamp(c, 0.0, 1.0), tex.a);\n" +
            "}";

    public IFInkwellFilter(Context context) {
        super(context, SHADER);
    }
}
