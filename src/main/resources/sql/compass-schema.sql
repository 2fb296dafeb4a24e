-- Schema of the model database and the case database for MariaDB/MySQL.
-- The table names are the ones config/server/compass.properties gives under <SYS>.viewname.* and
-- <SYS>.CaseData.view*; the column order is the one the code's INSERT ... VALUES statements use.

-- Model database (DatabaseAccessManager, DatabaseManager)
CREATE TABLE IF NOT EXISTS rex_author (
  rex_Author     VARCHAR(64) NOT NULL,
  rex_AuthorKey  INT NOT NULL,
  rex_AuthorRole INT NOT NULL DEFAULT -1,
  PRIMARY KEY (rex_AuthorKey)
);

CREATE TABLE IF NOT EXISTS rex_groupid (
  rex_GroupID INT NOT NULL,
  rex_MaxID   INT NOT NULL,
  PRIMARY KEY (rex_GroupID)
);

CREATE TABLE IF NOT EXISTS rex_persobj (
  rex_ID               INT NOT NULL,
  rex_GroupID          INT NOT NULL,
  rex_StringYN         CHAR(1) NOT NULL DEFAULT '0',
  rex_IntOrBoolYN      CHAR(1) NOT NULL DEFAULT '0',
  rex_DoubleYN         CHAR(1) NOT NULL DEFAULT '0',
  rex_NameYN           CHAR(1) NOT NULL DEFAULT '0',
  rex_ModificationDate VARCHAR(14),
  rex_AuthorKey        INT,
  PRIMARY KEY (rex_GroupID, rex_ID)
);

CREATE TABLE IF NOT EXISTS rex_index (
  rex_ID      INT NOT NULL,
  rex_GroupID INT NOT NULL,
  rex_Index   VARCHAR(255) NOT NULL,
  PRIMARY KEY (rex_GroupID, rex_ID),
  KEY rex_index_value (rex_Index)
);

CREATE TABLE IF NOT EXISTS rex_string (
  rex_ID      INT NOT NULL,
  rex_GroupID INT NOT NULL,
  rex_OrderNo INT NOT NULL,
  rex_String  TEXT,
  PRIMARY KEY (rex_GroupID, rex_ID, rex_OrderNo)
);

CREATE TABLE IF NOT EXISTS rex_boolorint (
  rex_ID        INT NOT NULL,
  rex_GroupID   INT NOT NULL,
  rex_OrderNo   INT NOT NULL,
  rex_BoolOrInt INT,
  PRIMARY KEY (rex_GroupID, rex_ID, rex_OrderNo)
);

CREATE TABLE IF NOT EXISTS rex_double (
  rex_ID      INT NOT NULL,
  rex_GroupID INT NOT NULL,
  rex_OrderNo INT NOT NULL,
  rex_Double  DOUBLE,
  PRIMARY KEY (rex_GroupID, rex_ID, rex_OrderNo)
);

CREATE TABLE IF NOT EXISTS rex_name (
  rex_ID         INT NOT NULL,
  rex_GroupID    INT NOT NULL,
  rex_LanguageID VARCHAR(5) NOT NULL,
  rex_No         INT NOT NULL,
  rex_Name       TEXT,
  PRIMARY KEY (rex_GroupID, rex_ID, rex_LanguageID, rex_No)
);

CREATE TABLE IF NOT EXISTS rex_relation (
  rex_FrID             INT NOT NULL,
  rex_FrGroupID        INT NOT NULL,
  rex_ToID             INT NOT NULL,
  rex_ToGroupID        INT NOT NULL,
  rex_No               INT NOT NULL,
  rex_RelID            INT NOT NULL,
  rex_ModificationDate VARCHAR(14),
  rex_AuthorKey        INT,
  KEY rex_relation_from (rex_FrGroupID, rex_FrID, rex_RelID),
  KEY rex_relation_to (rex_ToGroupID, rex_ToID, rex_RelID)
);

CREATE TABLE IF NOT EXISTS rex_keys (
  rex_ID      INT NOT NULL,
  rex_GroupID INT NOT NULL,
  rex_CustKey VARCHAR(64),
  rex_GcreKey VARCHAR(64),
  PRIMARY KEY (rex_GroupID, rex_ID)
);

CREATE TABLE IF NOT EXISTS rex_search (
  rex_Feature    INT NOT NULL,
  rex_GroupID    INT NOT NULL,
  rex_LanguageID VARCHAR(5) NOT NULL,
  rex_FFSid001   INT NOT NULL DEFAULT 0,
  rex_FFSid002   INT NOT NULL DEFAULT 0,
  rex_FFSid003   INT NOT NULL DEFAULT 0,
  rex_FFSid004   INT NOT NULL DEFAULT 0,
  rex_FFSid005   INT NOT NULL DEFAULT 0,
  rex_FFSid006   INT NOT NULL DEFAULT 0,
  rex_FFSid007   INT NOT NULL DEFAULT 0,
  KEY rex_search_feature (rex_GroupID, rex_LanguageID, rex_Feature)
);

-- Case database (DatabaseCaseManager): case and result texts in chunks of 250 characters
CREATE TABLE IF NOT EXISTS rex_casedata (
  rex_CaseID           VARCHAR(64) NOT NULL,
  rex_SubID            VARCHAR(64) NOT NULL,
  rex_No               INT NOT NULL,
  rex_Length           INT NOT NULL,
  rex_CaseData         VARCHAR(250),
  rex_SystemID         VARCHAR(32) NOT NULL,
  rex_ModificationDate VARCHAR(14),
  rex_AuthorKey        INT,
  PRIMARY KEY (rex_SystemID, rex_CaseID, rex_SubID, rex_No)
);

CREATE TABLE IF NOT EXISTS rex_resultdata (
  rex_CaseID           VARCHAR(64) NOT NULL,
  rex_SubID            VARCHAR(64) NOT NULL,
  rex_No               INT NOT NULL,
  rex_Length           INT NOT NULL,
  rex_ResultData       VARCHAR(250),
  rex_SystemID         VARCHAR(32) NOT NULL,
  rex_ModificationDate VARCHAR(14),
  rex_AuthorKey        INT,
  PRIMARY KEY (rex_SystemID, rex_CaseID, rex_SubID, rex_No)
);
