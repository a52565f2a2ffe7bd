<?xml version="1.0" encoding="UTF-8"?>
<!-- Field part of a search query: clauses "OP{value}:FIELD" joined by " AND " (the leading
     " AND " is removed by LSCSQueryContent). OP is the operator of an attributeComparison
     (eq, ne, lt, le, gt, ge), "text" for a fulltext-attribute (the field holds all the words)
     or "like" for an areaRelativePath wildcard on AreaRelativePath (* any characters, ? one).
     A "}" in a value is written twice. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="text"/>
  <xsl:template match="/">
    <xsl:for-each select="//attributeComparison | //fulltext-attribute | //areaRelativePath">
      <xsl:text> AND </xsl:text>
      <xsl:choose>
        <xsl:when test="self::areaRelativePath">like{<xsl:call-template name="esc"><xsl:with-param name="s" select="wildcard"/></xsl:call-template></xsl:when>
        <xsl:when test="self::fulltext-attribute">text{<xsl:for-each select="fulltext/term"><xsl:call-template name="esc"><xsl:with-param name="s" select="."/></xsl:call-template><xsl:text> </xsl:text></xsl:for-each></xsl:when>
        <xsl:otherwise><xsl:value-of select="operator"/>{<xsl:call-template name="esc"><xsl:with-param name="s" select="value"/></xsl:call-template></xsl:otherwise>
      </xsl:choose>
      <xsl:text>}:</xsl:text>
      <xsl:value-of select="name[not(parent::areaRelativePath)]"/>
      <xsl:if test="self::areaRelativePath">AreaRelativePath</xsl:if>
    </xsl:for-each>
  </xsl:template>
  <xsl:template name="esc">
    <xsl:param name="s"/>
    <xsl:choose>
      <xsl:when test="contains($s, '}')">
        <xsl:value-of select="substring-before($s, '}')"/>
        <xsl:text>}}</xsl:text>
        <xsl:call-template name="esc"><xsl:with-param name="s" select="substring-after($s, '}')"/></xsl:call-template>
      </xsl:when>
      <xsl:otherwise><xsl:value-of select="$s"/></xsl:otherwise>
    </xsl:choose>
  </xsl:template>
</xsl:stylesheet>
