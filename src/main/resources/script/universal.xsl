<?xml version="1.0" encoding="UTF-8"?>
<!-- Case print as HTML (ScreenControl.getCasePrintXML, writeTextualCase with text type HTML):
     reportPrintSection > casePrintSection (heading) > screen (title) > group > question (name) > input > value. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8"/>

  <xsl:template match="/">
    <html><body><xsl:apply-templates select="reportPrintSection/casePrintSection"/></body></html>
  </xsl:template>

  <xsl:template match="casePrintSection">
    <h2><xsl:value-of select="@heading"/></h2>
    <xsl:apply-templates select="screen|casePrintSection"/>
  </xsl:template>

  <xsl:template match="screen">
    <h3><xsl:value-of select="@title"/></h3>
    <table border="1" cellpadding="4">
      <xsl:for-each select=".//question">
        <tr valign="top">
          <td><xsl:value-of select="@name"/></td>
          <td><xsl:apply-templates select="." mode="value"/></td>
        </tr>
      </xsl:for-each>
    </table>
  </xsl:template>

  <!-- A selection shows its selected values, an input its value; a number its first (selected) unit. -->
  <xsl:template match="question" mode="value">
    <xsl:for-each select=".//value[@selected='true' or not(../value/@selected)]">
      <xsl:value-of select="@value"/><xsl:text> </xsl:text>
    </xsl:for-each>
    <xsl:value-of select=".//unit/@name"/>
  </xsl:template>
</xsl:stylesheet>
