package if_.do_.new_;

import j.a.h.a_2;

import java.io.IOException;

public final class Vice extends IOException {
  /** The error code the stream was reset with. */
  public final a_2 errorCode;

  public Vice(a_2 errorCode) {
    // String concatenation embeds errorCode, so a null code reads as "null".
    super("stream was reset: " + errorCode);
    this.errorCode = errorCode;
  }
}
