/*
 * Picks questions from asset files under pyt/. nextQuestion either draws a fresh index across all
 * entries or reuses the last one for a repeat, then walks the entries to find the block holding
 * that index. It loads and decodes that record and shuffles the four answers into answerOrder. The
 * fresh index passes through dataStore.claimNextFlag, which may change the choice.
 */
package com.jalvevia.AZQuiz;

import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public final class QuestionPicker
{
  /**
   * Question built by the last nextQuestion that found an entry; it keeps the previous question
   * when no entry covers the index.
   */
  Question current;
  private final int seed = 194;
  Random random;
  /**
   * Only counts[3] is read, as the number of questions across all entries. It must be above zero,
   * since nextInt(0) throws and the modulo would divide by zero.
   */
  int[] counts;
  /**
   * Type used for repeats; a fresh pick sets it to 3, which matches every entry.
   */
  int category;
  /**
   * Index of the last fresh pick, reused when nextQuestion gets a non-null repeat.
   */
  int lastIndex;
  int index;
  List files;
  List<QuestionEntry> entries;
  final QuizGame owner;

  public QuestionPicker(QuizGame owner)
  {
    this.owner = owner;
    this.counts = new int[4];
    this.counts[0] = 0;
    this.counts[1] = 0;
    this.counts[2] = 0;
    this.counts[3] = 0;
    this.category = 0;
    this.lastIndex = 0;
    this.index = 0;
    this.files = new ArrayList();
    this.entries = new ArrayList<QuestionEntry>();
  }

  // Decodes an obfuscated question record; the key depends on the record's position and length.
  private static String decode(byte[] input, int position)
  {
    byte[] output = new byte[input.length];
    // Example: position 2 with 30 bytes gives (6 + 30) / 3 = 12, then 12 * 194 = 2328, and 2328 %
    // 256 = 24 as the starting key.
    int start = (int)((position * 3 + input.length) / 3 * 194L % 256L);
    if (start == 0)
      start = 194;
    int key = start;
    for (int m = 0; m < input.length; m++)
    {
      int value = input[m] + 128;
      // key is never masked, so it can grow past 8 bits; the byte cast on each output keeps only
      // the low 8 bits.
      int rotated = key << 1 | key >> 7;
      if (m % 7 == 0)
      {
        if (m % 14 == 0)
          key = rotated + m % 19;
        else
          key = rotated ^ 0xE0;
      }
      else if (m % 101 == 0)
        key = rotated ^ 0xEB;
      else
        key = rotated ^ 0x1F;
      output[m] = ((byte)((value ^ key) - 128));
    }
    return new String(output);
  }

  /**
   * Only whether repeat is null matters: null draws a new index, and any other value reloads
   * lastIndex with the stored category.
   */
  public final void nextQuestion(Integer repeat)
  {
    // A new Random is made when index is a multiple of 16, including 0, or when none exists yet.
    if ((this.index % 16 == 0) || (this.random == null))
      this.random = new Random();
    int type;
    if (repeat == null)
    {
      // Example: with counts[3] = 10 and index 4, nextInt(15) returning 12 gives 16 % 10 = 6
      // before claimNextFlag may change it.
      this.index += this.random.nextInt((int)(this.counts[3] * 1.5D));
      this.index %= this.counts[3];
      this.category = 3;
      // claimNextFlag may replace the index; lastIndex keeps the result for repeats.
      this.index = this.owner.dataStore.claimNextFlag(this.index);
      this.lastIndex = this.index;
      type = 3;
    }
    else
    {
      type = this.category;
      this.index = this.lastIndex;
    }
    // Example: for entries holding 5 and 8 questions, index 6 skips the first entry leaving 1, so
    // the second entry's record at position 1 is loaded.
    int remaining = this.index;
    for (QuestionEntry entry : this.entries)
    {
      // With type 3 no entry is skipped by type; any other type skips entries of a different type
      // without counting them.
      if ((entry.type != type) && (type != 3))
        continue;
      if (remaining >= entry.count)
      {
        remaining -= entry.count;
        continue;
      }
      // The Question constructor sets index to 0 and replaces random, so the shuffle below uses a
      // fresh Random and the next walk starts from 0; lastIndex still holds the chosen index.
      this.current = loadQuestion(entry, remaining);
      this.current.answerOrder[0] = this.random.nextInt(4);
      // Shuffle the choices: each slot takes a value not used by the earlier slots.
      for (int pos = 1; pos < 4; pos++)
      {
        this.current.answerOrder[pos] = this.random.nextInt(4);
        boolean unique;
        do
        {
          unique = true;
          for (int prev = 0; prev < pos; prev++)
          {
            if (this.current.answerOrder[pos] != this.current.answerOrder[prev])
              continue;
            // On a clash the value steps down by one, wrapping 0 to 3, and the check starts again;
            // with at most three earlier slots among four values, a free value is always found.
            // Example: slot 0 is 2, slot 1 draws 2, steps down to 1 and keeps it.
            this.current.answerOrder[pos] = (-1 + this.current.answerOrder[pos]);
            if (this.current.answerOrder[pos] < 0)
              this.current.answerOrder[pos] = 3;
            unique = false;
            break;
          }
        }
        while (!unique);
      }
      // Only the first entry that holds the index is used.
      break;
    }
  }

  /**
   * The entry's table starts at entry.offset with one 8-byte slot per question. The slot at
   * position gives the record start, and the next slot gives where the record ends.
   */
  private Question loadQuestion(QuestionEntry entry, int position)
  {
    Question question = new Question(this);
    try
    {
      DataInputStream in = new DataInputStream(this.owner.assets.open("pyt/" + entry.fileName));
      // Byte offset of this position's table slot.
      long tableOffset = entry.offset + position * 8;
      long skipped = 0L;
      // skip may move fewer bytes than asked, so it repeats until the table slot is reached.
      do
        skipped += in.skip(tableOffset - skipped);
      while (skipped < tableOffset);
      byte[] buffer = new byte[8];
      in.readFully(buffer);
      // readPos and afterTable track the stream position after each 8-byte read, so gap is
      // measured from the end of the second slot.
      long readPos = skipped + 8L;
      int[] bytes = new int[8];
      for (int j = 0; j < 8; j++)
        if (buffer[j] < 0)
          bytes[j] = buffer[j] + 256;
        else
          bytes[j] = buffer[j];
      long start = (long)(bytes[0] << 56) + (bytes[1] << 48) + (bytes[2] << 40) + (bytes[3] << 32) + (bytes[4] << 24) + (bytes[5] << 16) + (bytes[6] << 8) + bytes[7];
      in.readFully(buffer);
      long afterTable = readPos + 8L;
      for (int k = 0; k < 8; k++)
        if (buffer[k] < 0)
          bytes[k] = buffer[k] + 256;
        else
          bytes[k] = buffer[k];
      // The next slot holds the end of this record, so subtracting start gives the record's byte
      // length.
      long length = (long)(bytes[0] << 56) + (bytes[1] << 48) + (bytes[2] << 40) + (bytes[3] << 32) + (bytes[4] << 24) + (bytes[5] << 16) + (bytes[6] << 8) + bytes[7] - start;
      long gap = start - afterTable;
      long gapSkipped = 0L;
      do
        gapSkipped += in.skip(gap - gapSkipped);
      while (gapSkipped < gap);
      byte[] record = new byte[(int) length];
      in.readFully(record);
      // The key uses the position within the entry, and the text splits on ';' into the question,
      // four answers and subText; a record with fewer than six fields throws
      // ArrayIndexOutOfBoundsException, which neither catch handles.
      String[] fields = decode(record, position).split(";");
      question.text = fields[0].trim();
      for (int m = 1; m < 5; m++)
        question.answers[(m - 1)] = fields[m].trim();
      question.subText = fields[5].trim();
      // A subText shorter than 3 characters counts as none.
      if (question.subText.length() < 3)
        question.subText = null;
      in.close();
      return question;
    }
    catch (FileNotFoundException e)
    {
      e.printStackTrace();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    // After an I/O error the question is returned with empty text, null answers and null subText.
    return question;
  }
}
