package unnamed;

// The points kept in SMS mode, in the RMS store "Points"
public class PointsService
{
  // The MIDlet, whose billing ServiceScreen uses
  public Bowling midlet;
  private static final RecordStorage storage = new RecordStorage();
  private static int recordId = 1;
  static int messageCount = 1;
  private static int points = 0;

  public PointsService(Bowling midlet)
  {
    this.midlet = midlet;
  }

  /**
   * Sets where the points are kept and what an upload sends, then loads the stored points.
   *
   * @param recordId the record of the "Points" store that holds the points
   * @param messageCount how many billing messages one upload sends (the count ServiceScreen
   *        passes to the MIDlet's a(code, count))
   */
  public static void init(int recordId, int messageCount)
  {
    PointsService.recordId = recordId;
    PointsService.messageCount = messageCount;
    load();
  }

  // Reads the stored points, 0 when missing or unreadable, and keeps them as the current value
  public static int load()
  {
    int value = 0;
    try
    {
      PointsService.storage.open("Points");
      if (PointsService.storage.exists(PointsService.recordId))
        value = Integer.parseInt(PointsService.storage.read(PointsService.recordId));
    }
    catch (Exception ex)
    {
    }
    PointsService.storage.close();
    PointsService.points = value;
    return value;
  }

  // Stores the points and keeps them as the current value
  public static void save(int points)
  {
    PointsService.points = points;
    try
    {
      PointsService.storage.open("Points");
      PointsService.storage.write(PointsService.recordId, String.valueOf(points));
    }
    catch (Exception ex)
    {
    }
    PointsService.storage.close();
  }

  // The current value, 0 until points are loaded or saved
  public static int getPoints()
  {
    return PointsService.points;
  }
}
