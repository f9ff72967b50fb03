package com.example.ui.screens

// Default content type for list items: none
internal object DefaultItemContentType : (Any?) -> Nothing? {
  /**
   * Returning null gives every item the same content type, so any item can reuse another's layout.
   */
  override fun invoke(item: Any?): Nothing? {
    return null
  }
}
