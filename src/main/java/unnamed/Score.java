package unnamed;

public class Score {
  
  /**
   * Public and mutable; callers update it directly.
   */
  public int points;
}
