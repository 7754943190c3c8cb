package unnamed;

import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

// Posts the request text over HTTP to the address the JAD gives
public class ScoreSender
{
  // Set by the MIDlet at start from the JAD attribute Score-URL
  public static String url;
  public String request;

  // Returns 1 on HTTP 200, 2 on any other response, 3 when the connection fails
  public int send()
  {
    HttpConnection connection = null;
    OutputStream out = null;
    try
    {
      connection = (HttpConnection)Connector.open(ScoreSender.url);
      connection.setRequestMethod(HttpConnection.POST);
      byte[] data = this.request.getBytes();
      connection.setRequestProperty("Content-Type", "text/plain");
      connection.setRequestProperty("Content-Length", String.valueOf(data.length));
      out = connection.openOutputStream();
      out.write(data);
      out.close();
      out = null;
      return connection.getResponseCode() == HttpConnection.HTTP_OK ? 1 : 2;
    }
    catch (Exception ex)
    {
      return 3;
    }
    finally
    {
      try
      {
        if (out != null)
          out.close();
      }
      catch (Exception ex)
      {
      }
      try
      {
        if (connection != null)
          connection.close();
      }
      catch (Exception ex)
      {
      }
    }
  }
}
