-- Repository database VDCE: schema and seed rows, loaded on the first start.
-- Every machine, repository and server of this installation is this machine.
CREATE TABLE ApplInfo (UserID VARCHAR(32), ApplID VARCHAR(10), ApplName VARCHAR(64),
  TaskNum INT, InFileNum INT, OutFileNum INT, Status VARCHAR(4));
CREATE TABLE DomainT (Domain VARCHAR(32), RepIP VARCHAR(32), RepPortNo VARCHAR(8),
  DBAName VARCHAR(32), directory VARCHAR(255), JSVIP VARCHAR(32));
CREATE TABLE ClusterT (Cluster VARCHAR(32), IP VARCHAR(32), PortNo VARCHAR(8),
  DBAName VARCHAR(32), DBName VARCHAR(32));
CREATE TABLE Resource (alias VARCHAR(32), load_1 DOUBLE, OS VARCHAR(16), Arch VARCHAR(16),
  total_process INT, memory_real INT, memory_free INT, IP VARCHAR(32), Hostname VARCHAR(64));
CREATE TABLE Resource_Port (IP VARCHAR(32), PortNo VARCHAR(8), DB_driver VARCHAR(64));

-- directory: the resource scheduler's command, run from the web server's folder
INSERT INTO DomainT VALUES ('SU', '127.0.0.1', '4333', 'demo', 'stubs/bin/ars', '127.0.0.1');
INSERT INTO DomainT VALUES ('RL', '127.0.0.1', '4333', 'demo', 'stubs/bin/ars', '127.0.0.1');
INSERT INTO ClusterT VALUES ('ATM', '127.0.0.1', '4333', 'demo', 'VDCE');
INSERT INTO ClusterT VALUES ('TOP', '127.0.0.1', '4333', 'demo', 'VDCE');
INSERT INTO ClusterT VALUES ('NPAC', '127.0.0.1', '4333', 'demo', 'VDCE');
INSERT INTO Resource VALUES ('sparc1', 0.25, 'Solaris', 'Sparc', 48, 512, 210, '127.0.0.1', 'localhost');
INSERT INTO Resource VALUES ('sparc2', 0.70, 'Solaris', 'Sparc', 65, 256, 80, '127.0.0.1', 'localhost');
INSERT INTO Resource VALUES ('rs6k1', 0.40, 'AIX', 'rs6000', 52, 512, 190, '127.0.0.1', 'localhost');
INSERT INTO Resource VALUES ('x86sol1', 0.15, 'Solaris', 'x86', 37, 256, 120, '127.0.0.1', 'localhost');
INSERT INTO Resource VALUES ('linux1', 0.30, 'Linux', 'x86', 90, 1024, 400, '127.0.0.1', 'localhost');
INSERT INTO Resource_Port VALUES ('127.0.0.1', '8080', 'COM.imaginary.sql.msql.MsqlDriver');
