/*
 * Describes one block of questions in an asset file: file name, table offset, count and type;
 * construction resets the owner's index.
 */
package com.jalvevia.AZQuiz;

final class QuestionEntry
{
  public long offset;
  public int count;
  public String text;
  public String fileName;
  public int type;
  final QuestionPicker owner;

  public QuestionEntry(QuestionPicker owner)
  {
    this.owner = owner;
    this.text = new String();
    this.fileName = new String();
    this.count = 0;
    owner.index = 0;
    this.type = 0;
  }
}
