/*
 * Hands IFImageFilter a fixed HEADER-based fragment shader.
 */
package jad.jp.co.cyberagent.android.gpuimage.sample.filter;

import android.content.Context;

/**
 * Rise: soft, bright, warm glow.
 */
public class IFRiseFilter extends IFImageFilter {

    /**
     * Softer contrast, a small gain and a warm lift bring grey 0.5 to (0.595, 0.575, 0.545).
     * Saturation 0.9 then pulls it 10% toward its luma, to about (0.593, 0.575, 0.548).
     */
    private static final String SHADER = HEADER +
            "void main() {\n" +
            "    vec4 tex = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec3 c = tex.rgb;\n" +
            "    c = sat(contrast(c, 0.9) * 1.05 + vec3(0.07, 0.05, 0.02), 0.9);\n" +
            "    gl_FragColor = vec4(clamp(c, 0.0, 1.0), tex.a);\n" +
            "}";

    public IFRiseFilter(Context context) {
        super(context, SHADER);
    }
}
