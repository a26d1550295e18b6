/*
 * Keeps the server base URL and sends one HTTP POST per call, then hands back the whole reply
 * buffered in memory as a DataInputStream.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class NetClient {
   private String baseUrl;

   public NetClient(String baseUrl) {
      this.baseUrl = baseUrl;
   }

   public final String getBaseUrl() {
      return this.baseUrl;
   }

   public final DataInputStream post(String url, byte[] body) throws IOException {
      // url is used as given; baseUrl is not added to it.
      HttpConnection connection = (HttpConnection)Connector.open(url);

      try {
         connection.setRequestMethod(HttpConnection.POST);
         // A null body sends a POST with no body.
         if(body != null) {
            OutputStream out = connection.openOutputStream();
            out.write(body);
            out.close();
         }

         // Any status other than 200 becomes an IOException naming the code.
         if(connection.getResponseCode() != HttpConnection.HTTP_OK) {
            throw new IOException("HTTP " + connection.getResponseCode());
         }

         // The reply is read fully before finally closes the connection, so the stream returned
         // stays readable after the close.
         return new DataInputStream(new ByteArrayInputStream(GameData.readAll(connection.openInputStream())));
      } finally {
         connection.close();
      }
   }
}
