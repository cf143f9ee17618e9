// Stand-in for Google Play Games services (not available here): a multiplayer invitation.
package com.google.android.gms.games.multiplayer;

import android.os.Parcel;
import android.os.Parcelable;

public final class Invitation implements Parcelable
{
  private final String invitationId;

  public Invitation(String invitationId)
  {
    this.invitationId = invitationId;
  }

  public String getInvitationId()
  {
    return invitationId;
  }

  public int describeContents()
  {
    return 0;
  }

  public void writeToParcel(Parcel out, int flags)
  {
    out.writeString(invitationId);
  }
}
