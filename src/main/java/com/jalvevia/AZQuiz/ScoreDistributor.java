/*
 * Splits an integer total into four random parts and keeps them so that getValue returns their
 * sum. setValue re-splits a total, and add spreads an increment over two adjacent parts (wrapping
 * from the last part to the first), raising the total by exactly that increment. save and restore
 * copy the four parts to and from a Bundle under keys built from keyPrefix. Every mutation calls
 * tick, which now and then replaces the Random instance.
 */
package com.jalvevia.AZQuiz;

import android.os.Bundle;

import java.util.Random;

public final class ScoreDistributor {
  /**
   * The four parts; their sum is the represented value.
   */
  private int parts[] = new int[4];
  Random random = null;
  int reseedCounter;
  /**
   * Prepended to each Bundle key, so several distributors can share one Bundle.
   */
  String keyPrefix;
  
  public ScoreDistributor(String prefix) {
    super();
    this.keyPrefix = prefix;
    this.random = new Random();
    this.reseedCounter = 0;
    reset();
  }
  
  /**
   * 内部乱数のリセット
   */
  private void tick() {
    // Replacement chance is (reseedCounter+1)/512 and rises on each call. Example: the second call
    // after a reseed has a 2/512 chance, and by a count of 511 the replacement is certain.
    this.reseedCounter++;
    if (this.random.nextInt(512) <= this.reseedCounter) {
      this.random = new Random();
      this.reseedCounter = 0;
    }
  }
  
  /**
   * 分配値のリセット
   */
  private void reset() {
    this.tick();
    for (int i=0;i<4;i++) {
      this.parts[i] = 0;
    }
  }
  /**
   * 値の分配を行います
   * @param value 分配する値 0以上の場合のみ
   */
  public final void setValue(int value)
  {
    this.tick();
    if (value == 0) {
      this.reset();
    } else {
      // Example: value 100 gives scoreMax 33 and scoreMin 10, so each of the three draws falls in
      // 0 to 22. For a positive value each draw is below value/3, so parts[3] gets a non-negative
      // remainder.
      final int scoreMax = value / 3 <= 0 ? 1 : value / 3;
      final int scoreMin = value / 10 <= 0 ? 1 : value / 10;
      for (int i=0; i<3; i++) {
        final int baseScore = this.random.nextInt(scoreMax - scoreMin > 0 ? scoreMax - scoreMin : 1);
        value -= baseScore;
        if (value < 0) {
          this.parts[i] = baseScore + value;
          value = 0;
          break;
        } else {
          this.parts[i] = baseScore;
        }
      }
      this.parts[3] = value;
    }
  }
  
  /**
   * 分配の合計を算出します
   * @return 合計
   */
  public final int getValue()
  {
    return this.parts[0] + 
      this.parts[1] + 
      this.parts[2] + 
      this.parts[3];
  }

  /**
   * 2つの値をランダムな量分配をシフトさせます
   * 
   * @param value 移動させる値 0以外の場合のみ適用
   */
  public final void add(int value)
  {
    this.tick();
    if (value != 0) {
      // Example: value 25 draws amount 0 to 4. If amount is 3 and from is 3, parts[3] gains 3 and
      // parts[0] gains 22. Below 5 (including negatives), amount is 0 and the whole value goes to
      // the next part.
      final int amount = this.random.nextInt(value / 5 <= 0 ? 1 : value / 5);
      final int from = this.random.nextInt(4);
      this.parts[from] += amount;
      this.parts[(from + 1) % 4] += (value - amount);
    }
  }
  
  /**
   * 現在の分配値をバンドルに保存します
   * @param output 出力先のバンドル
   */
  public final void save(Bundle output)
  {
    output.putInt(this.keyPrefix + "q", this.parts[0]);
    output.putInt(this.keyPrefix + "a", this.parts[1]);
    output.putInt(this.keyPrefix + "z", this.parts[2]);
    output.putInt(this.keyPrefix + "e", this.parts[3]);
  }

  /**
   * バンドルから値を復帰します
   * @param input 入力元のバンドル
   */
  public final void restore(Bundle input)
  {
    // A key missing from the Bundle reads as 0.
    this.parts[0] = input.getInt(this.keyPrefix + "q");
    this.parts[1] = input.getInt(this.keyPrefix + "a");
    this.parts[2] = input.getInt(this.keyPrefix + "z");
    this.parts[3] = input.getInt(this.keyPrefix + "e");
  }
}
