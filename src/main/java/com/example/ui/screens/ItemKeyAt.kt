package com.example.ui.screens

// Maps a list index to the key of the item at that index
internal class ItemKeyAt(
  private val key: (Any?) -> Any,
  private val items: List<Any?>,
) : (Int) -> Any {
  /**
   * An index outside items throws, and key must return non-null.
   */
  override fun invoke(index: Int): Any {
    return key(items[index])
  }
}
