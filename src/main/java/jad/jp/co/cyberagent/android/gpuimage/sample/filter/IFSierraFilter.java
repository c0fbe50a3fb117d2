/*
 * Passes IFImageFilter a fixed HEADER-based fragment shader.
 */
package jad.jp.co.cyberagent.android.gpuimage.sample.filter;

import android.content.Context;

/**
 * Sierra: faded and soft, slightly warm, light vignette.
 */
public class IFSierraFilter extends IFImageFilter {

    /**
     * Scaling by 0.85 and lifting squeezes 0..1 into about 0.12..0.97 red, 0.10..0.95 green and
     * 0.08..0.93 blue before saturation 0.85, so nothing reaches pure black or white. The 0.3
     * vignette keeps 0.7 in the corners.
     */
    private static final String SHADER = HEADER +
            "void main() {\n" +
            "    vec4 tex = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec3 c = tex.rgb;\n" +
            "    c = sat(c * 0.85 + vec3(0.12, 0.10, 0.08), 0.85);\n" +
            "    c *= vignette(textureCoordinate, 0.3);\n" +
            "    gl_FragColor = vec4(clamp(c, 0.0, 1.0), tex.a);\n" +
            "}";

    public IFSierraFilter(Context context) {
        super(context, SHADER);
    }
}
