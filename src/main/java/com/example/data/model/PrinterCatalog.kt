package com.example.data.model

/**
 * Printer models offered by the CleidIA model picker.
 */
data class PrinterCatalogItem(
    val brand: String,
    val model: String,
    val technology: String,
    val segment: String,
    val commonErrors: List<String>
)

object PrinterCatalog {
    val items = listOf(
        PrinterCatalogItem("Brother", "MFC-L8900CDW", "Laser Colorida", "Corporativo", listOf("Fusor", "Atolamento", "Trocar Toner")),
        PrinterCatalogItem("HP", "LaserJet Pro M428fdw", "Laser Mono", "Escritório", listOf("50.4", "13.00", "Cartucho")),
        PrinterCatalogItem("Ricoh", "MP 2014", "Laser Mono", "Corporativo", listOf("SC 542", "SC 302", "J001")),
        PrinterCatalogItem("Canon", "imageRUNNER 2625i", "Laser Mono", "Corporativo", listOf("E000", "E202", "#0030")),
        PrinterCatalogItem("Kyocera", "ECOSYS M2040dn", "Laser Mono", "Escritório", listOf("C6000", "J0511", "Toner")),
        PrinterCatalogItem("Epson", "EcoTank L3250", "Jato de Tinta", "Pequeno Escritório", listOf("Almofada", "Bicos", "E-11"))
    )
}
