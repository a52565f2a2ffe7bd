<?xml version="1.0" encoding="UTF-8"?>
<!-- Full-text part of a search query: the words of every fulltext term that is not limited to an
     attribute, separated by spaces. A file matches when its text holds all of them. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="text"/>
  <xsl:template match="/">
    <xsl:for-each select="//fulltext[not(parent::fulltext-attribute)]/term">
      <xsl:value-of select="."/>
      <xsl:text> </xsl:text>
    </xsl:for-each>
  </xsl:template>
</xsl:stylesheet>
