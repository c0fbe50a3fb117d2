package jad.photo.blender.inapp;

/**
 * Outcome of a billing operation: a Play billing response code (0 is success) or one of
 * IabHelper's own negative codes, with a message.
 */
public class IabResult {
    int response;
    String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response " + response + ")";
    }
}
