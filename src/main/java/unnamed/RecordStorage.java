package unnamed;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

// One RMS record store open at a time, its records read and written as text
public class RecordStorage
{
  private RecordStore store;

  // Opens the named store, creating it when missing; a store open before is closed
  public void open(String name) throws RecordStoreException
  {
    close();
    this.store = RecordStore.openRecordStore(name, true);
  }

  public boolean exists(int id) throws RecordStoreException
  {
    try
    {
      this.store.getRecordSize(id);
      return true;
    }
    catch (InvalidRecordIDException ex)
    {
      return false;
    }
  }

  // An empty record reads as ""
  public String read(int id) throws RecordStoreException
  {
    byte[] data = this.store.getRecord(id);
    if (data == null)
      return "";
    return new String(data);
  }

  // Replaces the record, or adds records holding the text until the id is reached
  public void write(int id, String text) throws RecordStoreException
  {
    byte[] data = text.getBytes();
    if (exists(id))
    {
      this.store.setRecord(id, data, 0, data.length);
      return;
    }
    int added = 0;
    while (added < id)
      added = this.store.addRecord(data, 0, data.length);
  }

  // Closes the open store, ignoring errors
  public void close()
  {
    try
    {
      if (this.store != null)
        this.store.closeRecordStore();
    }
    catch (Exception ex)
    {
    }
    this.store = null;
  }
}
