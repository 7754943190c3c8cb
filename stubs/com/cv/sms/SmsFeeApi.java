// Stand-in for the outside SMS billing library, which cannot be had; it answers unpaid.
package com.cv.sms;

import javax.microedition.midlet.MIDlet;

public abstract class SmsFeeApi extends MIDlet
{
  // The price text of a fee point: none known
  public static String a(int feePoint)
  {
    return "";
  }

  // Sends count billing messages for the order code: the send always fails
  public void a(String code, int count) throws Exception
  {
    throw new Exception("unpaid: " + code + " x" + count);
  }
}
