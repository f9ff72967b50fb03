package com.example.ui.screens

// Maps a list index to the content type of the item at that index
internal class ItemContentTypeAt(
  private val contentType: (Any?) -> Any?,
  private val items: List<Any?>,
) : (Int) -> Any? {
  /**
   * An index outside items throws, and the content type may be null.
   */
  override fun invoke(index: Int): Any? {
    return contentType(items[index])
  }
}
