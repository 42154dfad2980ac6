/*
 * Wraps a URL for Externalizable serialization, writing it as one object and reading it back. The
 * public no-argument constructor creates the instance when it is read.
 */
package com.daltevex.data.type;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.net.URL;

public class ExternalUrl implements Externalizable {
  private static final long serialVersionUID = 1127165180542490831L;

  private URL url;

  public ExternalUrl() {
  }

  public ExternalUrl(URL url) {
    this.url = url;
  }

  public void writeExternal(ObjectOutput out) throws IOException {
    out.writeObject(url);
  }

  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
    url = (URL) in.readObject();
  }
}
