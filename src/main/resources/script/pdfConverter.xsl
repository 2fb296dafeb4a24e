<?xml version="1.0" encoding="UTF-8"?>
<!-- Case print as PDF (ScreenControl.getCasePrintXML, writeTextualCase with text type PDF; rendered by FOP in
     util.transform.XMLToPDF as PDF/A-1b, so the font must be embedded: DejaVu Sans, found by userconfig.xml). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:fo="http://www.w3.org/1999/XSL/Format">
  <xsl:param name="versionParam"/>

  <xsl:template match="/">
    <fo:root font-family="DejaVu Sans" font-size="10pt">
      <fo:layout-master-set>
        <fo:simple-page-master master-name="A4" page-width="210mm" page-height="297mm" margin="20mm">
          <fo:region-body/>
        </fo:simple-page-master>
      </fo:layout-master-set>
      <fo:page-sequence master-reference="A4">
        <fo:flow flow-name="xsl-region-body">
          <fo:block><xsl:apply-templates select="reportPrintSection/casePrintSection"/></fo:block>
        </fo:flow>
      </fo:page-sequence>
    </fo:root>
  </xsl:template>

  <xsl:template match="casePrintSection">
    <fo:block font-size="14pt" font-weight="bold" space-before="6pt"><xsl:value-of select="@heading"/></fo:block>
    <xsl:apply-templates select="screen|casePrintSection"/>
  </xsl:template>

  <xsl:template match="screen">
    <fo:block font-size="12pt" font-weight="bold" space-before="6pt"><xsl:value-of select="@title"/></fo:block>
    <xsl:for-each select=".//question">
      <fo:block>
        <xsl:value-of select="@name"/>: <xsl:for-each select=".//value[@selected='true' or not(../value/@selected)]">
          <xsl:value-of select="@value"/><xsl:text> </xsl:text>
        </xsl:for-each>
        <xsl:value-of select=".//unit/@name"/>
      </fo:block>
    </xsl:for-each>
  </xsl:template>
</xsl:stylesheet>
