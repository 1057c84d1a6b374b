/*
 * Immutable error value holding an ErrorCode, an optional message and a sub-code; it is compared,
 * hashed and printed over these fields and written to a Parcel as a header-framed record of three
 * numbered fields, while CREATOR builds instances on the reading side.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * Error response object.
 */
public final class ErrorResponse extends ParcelableBase {
  public static final Parcelable.Creator<ErrorResponse> CREATOR = new ErrorResponseCreator((byte) 6);

  public final ErrorCode errorCode;

  public final String errorMessage;

  public final int subCode;

  /**
   * An int that ErrorCode.fromValue cannot map raises IllegalArgumentException wrapping the
   * ErrorCodeException, so no instance exists with an unknown code.
   */
  public ErrorResponse(int errorCode, int subCode, String errorMessage) {
    try {
      this.errorCode = ErrorCode.fromValue(errorCode);
    } catch (ErrorCodeException e) {
      throw new IllegalArgumentException(e);
    }
    this.errorMessage = errorMessage;
    this.subCode = subCode;
  }

  @Override
  public final boolean equals(Object o) {
    if (!(o instanceof ErrorResponse)) return false;
    ErrorResponse other = (ErrorResponse) o;
    return ParcelWriter.equal(this.errorCode, other.errorCode)
        && ParcelWriter.equal(this.errorMessage, other.errorMessage)
        && ParcelWriter.equal(this.subCode, other.subCode);
  }

  /**
   * Hashes the same three fields that equals compares, so equal responses hash alike.
   */
  @Override
  public final int hashCode() {
    return Arrays.hashCode(new Object[] {this.errorCode, this.errorMessage, this.subCode});
  }

  @Override
  public final String toString() {
    ToStringHelper helper = new ToStringHelper(getClass().getSimpleName());
    // Prints the numeric code value rather than the enum constant; subCode is not printed.
    String code = String.valueOf(this.errorCode.value);
    // The error code is always appended; the message only when present.
    ToStringHelper holder = new ValueHolder((byte) 2);
    ((ToStringHelper) helper.next).next = holder;
    // The holder is linked after the current tail node and then becomes the tail, so the entry
    // added by addField follows it.
    helper.next = holder;
    holder.value = code;
    holder.name = "errorCode";
    String message = this.errorMessage;
    if (message != null) {
      helper.addField("errorMessage", message);
    }
    return helper.toString();
  }

  @Override
  public final void writeToParcel(Parcel dest, int callerFlags) {
    // Field ids 2, 3 and 4 and the 4-byte int sizes must match the reading side. The code byte is
    // widened to an int. finishHeader must get the position returned by beginHeader.
    int startPos = ParcelWriter.beginHeader(dest, 20293);
    byte code = this.errorCode.value;
    ParcelWriter.writeHeader(dest, 2, 4);
    dest.writeInt(code);
    ParcelWriter.writeString(dest, 3, this.errorMessage);
    ParcelWriter.writeHeader(dest, 4, 4);
    dest.writeInt(this.subCode);
    ParcelWriter.finishHeader(dest, startPos);
  }
}
