/*
 * Passes a fixed HEADER-based fragment shader to IFImageFilter.
 */
package jad.jp.co.cyberagent.android.gpuimage.sample.filter;

import android.content.Context;

/**
 * Valencia: faded warm, slightly bright, low contrast.
 */
public class IFValenciaFilter extends IFImageFilter {

    /**
     * Contrast 0.85 leaves grey 0.5 as it is, and the tint and lift make it (0.60, 0.54, 0.48).
     * Saturation 1.1 then pushes it away from its luma 0.551, to about (0.605, 0.539, 0.473).
     */
    private static final String SHADER = HEADER +
            "void main() {\n" +
            "    vec4 tex = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec3 c = tex.rgb;\n" +
            "    c = sat(contrast(c, 0.85) * vec3(1.08, 1.0, 0.90) + vec3(0.06, 0.04, 0.03), 1.1);\n" +
            "    gl_FragColor = vec4(clamp(c, 0.0, 1.0), tex.a);\n" +
            "}";

    public IFValenciaFilter(Context context) {
        super(context, SHADER);
    }
}
