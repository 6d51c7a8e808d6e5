/*
 * Holds one saved entry: name letter frames and the reached level.
 */
package unnamed;

// 存档记录：名称字母与进度值
public final class ScoreRecord {

    public int[] letters = new int[4];// 名称的四个字母帧号，负值不绘制
    public int reachedLevel;

}
