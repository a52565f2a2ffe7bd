<?xml version="1.0" encoding="UTF-8"?>
<!-- Language type of a search query: the two-letter queryLocale QueryDOMProcessor has set. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="text"/>
  <xsl:template match="/">
    <xsl:value-of select="/query/queryLocale"/>
  </xsl:template>
</xsl:stylesheet>
